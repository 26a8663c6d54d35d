// Stand-in for AndroidAutoSize (me.jessyan.autosize.unit.UnitsManager): which units the screen
// adaptation covers (dp, sp) and the design size for the sub-units. Nothing here adapts the
// screen (the app names no design width in dp), so the settings are only kept.
package me.jessyan.autosize.unit;

public class UnitsManager {

    private boolean supportDP = true;
    private boolean supportSP = true;
    private float designWidth;
    private float designHeight;

    public UnitsManager setSupportDP(boolean supportDP) {
        this.supportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        this.supportSP = supportSP;
        return this;
    }

    public UnitsManager setDesignSize(float designWidth, float designHeight) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        return this;
    }
}
