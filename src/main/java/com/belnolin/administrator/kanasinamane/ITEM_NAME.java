/*
 * Serializable record of one entry: scheme, subscheme, series and village names, beneficiary code
 * and names, two IMEI strings, a mobile number, coordinates, and several integer flags and counts.
 * The fields are package-private, so code in this package can read them directly as well as
 * through the accessors.
 */
package com.belnolin.administrator.kanasinamane;

import java.io.Serializable;

public class ITEM_NAME implements Serializable {
    /**
     * These int fields default to 0 until set, so an unset flag can't be told apart from one set
     * to 0.
     */
    int F_Flag,L_Flag,R_Flag,C_Flag,T_flag,aadhar,Benfmeters,datam;
    /**
     * uLat and uLong are boxed Double values and stay null until set. Unboxing an unset one into a
     * double throws NullPointerException.
     */
    Double uLat,uLong;
    String Mobile,PDIMEI, EOIMEI, SchemeName, SubschemeName, SeriesName, VillageName, BenfCode, BenfName, SpouseName;

    public void setbenfmeters(int benfmeters) {Benfmeters=benfmeters;}
    public int getbenfMeters() {return Benfmeters;}
    /**
     * datam is a separate value from Benfmeters and has its own pair, setmeterdata and
     * getMetersdata.
     */
    public void setmeterdata(int meterdata) {datam=meterdata;}
    public int getMetersdata() {return datam;}
    public String getMobile(){return Mobile;}
    public void setuLat(Double Lat){uLat=Lat;}
    public void setuLong(Double Long){uLong=Long;}
    public Double getuLat(){return uLat;}
    public Double getuLong(){return uLong;}
    public void setMobile(String mobile){Mobile=mobile;}
    public String getSchemeName(){return SchemeName;}
    /**
     * Pairs with setAadhar, even though the two names differ in form.
     */
    public int get_Aadhar(){return aadhar;}
    public int getF_Flag(){return F_Flag;}
    /**
     * Accessors with a lowercase prefix map to the fields L_Flag, R_Flag, C_Flag and T_flag. For
     * example, setl_Flag writes L_Flag.
     */
    public int getl_Flag(){return L_Flag;}
    public int getr_Flag(){return R_Flag;}
    public int getc_Flag(){return C_Flag;}
    public int gett_Flag(){return T_flag;}
    public void setF_Flag(int fFlag){F_Flag=fFlag;}
    public void setl_Flag(int lFlag){L_Flag=lFlag;}
    public void setr_Flag(int rFlag){R_Flag=rFlag;}
    public void setc_Flag(int cFlag){C_Flag=cFlag;}
    public void sett_Flag(int tFlag){T_flag=tFlag;}
    public String getPDIMEI() {
        return PDIMEI;
    }
    public String getEOIMEI() {
        return EOIMEI;
    }
    public void setPDIMEI(String pdimei) {
        this.PDIMEI = pdimei;
    }
    public void setEOIMEI(String eoimei) {
        this.EOIMEI = eoimei;
    }
    public void setAadhar(int aadhar) {
        this.aadhar = aadhar;
    }
    public void setSchemeName(String schemename) {
        this.SchemeName = schemename;
    }

    public String getSubschemeName() {
        return SubschemeName;
    }

    public void setSubschemeName(String subschemename) {
        this.SubschemeName = subschemename;
    }

    public String getSeriesName() {
        return SeriesName;
    }

    public void setSeriesName(String seriesname) {
        this.SeriesName = seriesname;
    }

    public String getVillageName() {
        return VillageName;
    }

    public void setVillageName(String villagename) {
        this.VillageName = villagename;
    }

    public String getBenfCode() {
        return BenfCode;
    }

    public void setBenfCode(String benfcode) {
        this.BenfCode = benfcode;
    }

    public String getBenfName() {
        return BenfName;
    }

    public void setBenfName(String benfname) {
        this.BenfName = benfname;
    }

    public String getSpouseName() {
        return SpouseName;
    }

    public void setSpouseName(String spousename) { this.SpouseName = spousename; }
}
