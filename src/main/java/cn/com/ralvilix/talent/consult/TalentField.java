/*
 * Lists record field keys, each constant holding its lowercase key text; END holds an empty
 * string.
 */
package cn.com.ralvilix.talent.consult;

public enum TalentField {
    UID("uid"),
    GID("gid"),
    LLS("lls"),
    ZS("zs"),
    UCNAME("ucname"),
    PHOTO("photo"),
    PUBLISHDATE("publishdate"),
    CONTENT("content"),
    CONTACT("contact"),
    ZTYPE("ztype"),
    ZTYPEDESC("ztypedesc"),
    ISSIGN("issign"),
    END("");

    String name;

    TalentField(String name){
        this.name = name;
    }
}
