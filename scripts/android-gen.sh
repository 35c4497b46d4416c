#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project's base directory.
# In : target/aar/<scope>/*.aar   (maven-dependency-plugin copy-dependencies, useSubDirectoryPerScope)
#      src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Out: target/classes/       classes.jar (+ libs/*.jar) of every compile/runtime/provided-scope AAR
#      target/test-classes/  classes.jar of every test-scope AAR (androidx.test:monitor, ...)
#      target/generated-sources/r/**/R.java   app package + APP_EXTRA_PACKAGES + every AAR's package
#      target/resources.ap_  compiled resources + manifest + assets (Robolectric: android_resource_apk)
set -euo pipefail

SRC_ROOTS="src/main/java stubs src/pending/java"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

T=target
EXPLODED=$T/aar-exploded
GEN=$T/generated-sources/r
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "android-gen: needs 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }

# Debian's aapt is aapt1 (Android 10); rewrite aapt2-only syntax, losslessly, in a copy of a res dir:
#   <id name="x"/>                                 -> <item type="id" name="x"/>
#   <attr format="dimension" name="android:foo"/>  -> <attr name="android:foo"/>   (framework attrs keep their own format)
#   <dimen name="x">30%</dimen>                    -> <item name="x" type="dimen" format="fraction">30%</item>
#   "@id/x" in layouts etc. (forward reference)    -> "@+id/x"
fix_res() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "$1" -name '*.xml' -not -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

# target/aar is refilled by Maven on every build; drop it afterwards so that AARs of an older
# dependency set never linger there (stale classes in target/classes still need 'mvn clean')
trap 'rm -rf $T/aar' EXIT
rm -rf "$EXPLODED" "$GEN" $T/res-app
mkdir -p "$EXPLODED" "$GEN" $T/classes $T/test-classes
cp -r src/main/res $T/res-app
fix_res $T/res-app

res_args=(-S $T/res-app)            # -S order = priority: the app's own res first
# The app's other R packages, derived from the sources (pending ones too, so that they can be tried): every X in `import X.R;` or a
# written-out `X.R.`, and the package of every file that uses a bare `R.` without importing one.
# Packages that hold a checked-in R.java (cn.com.ralvilix.net) keep theirs; android.R is the framework's.
src_r_packages() {
  local roots=() r
  for r in $SRC_ROOTS; do [ -d "$r" ] && roots+=("$r"); done
  [ ${#roots[@]} -gt 0 ] || return 0
  local files; files=$(grep -rlE --include='*.java' --include='*.kt' '\bR\.[a-z]' "${roots[@]}" || true)
  [ -n "$files" ] || return 0
  { echo "$files" | xargs grep -hoE '^import +[a-z][A-Za-z0-9_.]*\.R( as [A-Za-z]+)?;?\s*$' | sed -E 's/^import +//; s/\.R( as .*)?;?\s*$//'
    echo "$files" | xargs grep -hoE '\b[a-z][A-Za-z0-9_]*(\.[a-z][A-Za-z0-9_]*)+\.R\.[a-z]' | sed -E 's/\.R\.[a-z]$//'
    for f in $files; do
      grep -qE '^import +[a-z][A-Za-z0-9_.]*\.R\b' "$f" && continue
      grep -qE '(^|[^A-Za-z0-9_.])R\.[a-z]' "$f" || continue
      sed -n -E 's/^package +([A-Za-z0-9_.]+).*/\1/p' "$f" | head -n1
    done
  } | grep -vxE 'android|cn\.com\.ralvilix' | sort -u | while read -r p; do
    [ -f "$(for r in "${roots[@]}"; do echo "$r/${p//.//}/R.java"; done | xargs ls 2>/dev/null | head -n1)" ] || echo "$p"
  done || true
}
packages=($(src_r_packages))
shopt -s nullglob
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=$EXPLODED/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ "$scope" = test ]; then out=$T/test-classes; else out=$T/classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  if [ "$scope" = test ]; then continue; fi
  if [ -d "$dir/res" ]; then fix_res "$dir/res"; res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done

extra=$(printf '%s\n' "${packages[@]}" | grep . | sort -u | paste -sd: -)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F $T/resources.ap_
echo "android-gen: $(find $T/aar -name "*.aar" | wc -l) AARs, R.java for $(find "$GEN" -name R.java | wc -l) packages"
