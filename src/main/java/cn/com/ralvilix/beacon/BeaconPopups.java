/*
 * Holds two preference field keys, one for each beacon tip popup, both built with the same first
 * argument of 1.
 */
package cn.com.ralvilix.beacon;

import cn.com.ralvilix.db.PrefKey;

public final class BeaconPopups {
    public static PrefKey.FieldKey beaconLargeUnitTip = new PrefKey.FieldKey(1, "BeaconLargeUnitPoped");
    public static PrefKey.FieldKey beaconDkSigRiskTip = new PrefKey.FieldKey(1, "BeaconDKSigRiskTipPoped");
}
