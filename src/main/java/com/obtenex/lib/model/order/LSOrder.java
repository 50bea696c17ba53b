/*
 * Order bean with a getter and setter for most fields. dosn, uid and gamesign have setters only,
 * so nothing in this class hands them back.
 */
package com.obtenex.lib.model.order;

/**
 * 游戏下单信息
 */
public class LSOrder {
    private String doid;
    private String dunit;
    /**
     * dradio, dmoney and drLevel are ints and read as 0 when never set; the String fields read as
     * null instead.
     */
    private int dradio;
    private int dmoney;
    private String dsid;
    private String dsname;
    private String drid;
    private String drname;
    /**
     * Note the camel case: the accessors are getDrLevel and setDrLevel, unlike the lower-case
     * names around them.
     */
    private int drLevel;
    private String dext;
    private String dosn;
    private String uid;
    private String gamesign;

    public String getDoid() {
        return doid;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public String getDunit() {
        return dunit;
    }

    public void setDunit(String dunit) {
        this.dunit = dunit;
    }

    public int getDradio() {
        return dradio;
    }

    public void setDradio(int dradio) {
        this.dradio = dradio;
    }

    public int getDmoney() {
        return dmoney;
    }

    public void setDmoney(int dmoney) {
        this.dmoney = dmoney;
    }

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getDsname() {
        return dsname;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public String getDrid() {
        return drid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public int getDrLevel() {
        return drLevel;
    }

    public void setDrLevel(int drLevel) {
        this.drLevel = drLevel;
    }

    public String getDext() {
        return dext;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }

    public void setDosn(String dosn) {
        this.dosn = dosn;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGamesign(String gamesign) {
        this.gamesign = gamesign;
    }
}
