package com.belnolin.administrator.kanasinamane;

import java.io.Serializable;

/**
 * Serializable record for one entry: scheme, subscheme and series names, village, beneficiary code
 * and names, two IMEI strings, a mobile number, coordinates, and three integer flags including
 * GeoDup. The fields are package-private, so code in this package can bypass the accessors. Its
 * fields and accessors are a superset of ITEM_Survey.
 */
public class ITEM_Vacant implements Serializable {
    int F_Flag;
    /**
     * GeoDup and BFlag are plain ints that read 0 until set.
     */
    int GeoDup,BFlag;
    String Mobile,PDIMEI, EOIMEI, SchemeName, SubschemeName, SeriesName, VillageName, BenfCode, BenfName, SpouseName;
    /**
     * These are boxed Double values that stay null until set. Any code that unboxes them must
     * check for null first.
     */
    Double uLat,uLong;

    public int getBFlag() { return BFlag; }

    public void setBFlag(int BFlag) { this.BFlag = BFlag; }

    public int getGeoDup(){return GeoDup;}
    /**
     * The setter is spelled setGeodup with a lowercase d, unlike getGeoDup, and both use the same
     * GeoDup field.
     */
    public void setGeodup(int geodup){GeoDup=geodup;}

    public void setuLat(Double Lat){uLat=Lat;}
    public void setuLong(Double Long){uLong=Long;}
    public Double getuLat(){return uLat;}
    public Double getuLong(){return uLong;}
    public String getMobile(){return Mobile;}
    public void setMobile(String mobile){Mobile=mobile;}
    public int getF_Flag(){return F_Flag;}
    public void setF_Flag(int fFlag){F_Flag=fFlag;}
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


    public String getSchemeName() {
        return SchemeName;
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
