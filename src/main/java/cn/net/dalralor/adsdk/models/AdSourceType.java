/*
 * Maps lowercase source codes to enum constants through fromCode; unknown codes give null, and a
 * null code throws NullPointerException from the string switch.
 */
package cn.net.dalralor.adsdk.models;

public enum AdSourceType {
    CSJ("csj"),
    GDT("gdt"),
    KS("ks"),
    BD("baidu"),
    MOBIUS("mobius"),
    AM("am"),
    SM("sm"),
    MG("mgtv"),
    ;

    /**
     * The code argument is not stored, so a constant cannot give back its code; the mapping lives
     * only in fromCode's switch, which needs a case for each new constant.
     */
    AdSourceType(String code) {
    }

    public static AdSourceType fromCode(String code) {
        switch (code) {
            case "csj":
                return CSJ;
            case "gdt":
                return GDT;
            case "mobius":
                return MOBIUS;
            case "ks":
                return KS;
            case "baidu":
                return BD;
            case "am":
                return AM;
            case "sm":
                return SM;
            case "mgtv":
                return MG;
            default:
                return null;
        }
    }
}
