package cn.com.ralvilix.net;

public final class R {
  public static final class raw {
    public static final int pubkey = 2131689478;

    private raw() {
    }
  }
}
