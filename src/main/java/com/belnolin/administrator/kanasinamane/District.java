/*
 * Mutable holder for three numeric ids and three names at the district, taluk and GP levels. The
 * two-argument constructor fills only the district pair. The taluk and GP ids stay 0 and their
 * names stay empty until their setters are called.
 */
package com.belnolin.administrator.kanasinamane;

public class District {

    public int district_id,taluk_id,gp_id;
    /**
     * The names start as empty strings rather than null, so reading a name that was never set
     * returns "".
     */
    public  String district_name="",taluk_name="",gp_name="";

    public District() {
    }

    public District(int district_id, String district_name) {
        this.district_id = district_id;
        this.district_name = district_name;
    }

    public int getDistrict_id() {
        return district_id;
    }

    /**
     * The setter names don't mirror the getters. setDistrictID pairs with getDistrict_id, and
     * setTalukID pairs with getTaluk_id.
     */
    public void setDistrictID(int distcode) {
        this.district_id = distcode;
    }

    public int getTaluk_id() {
        return taluk_id;
    }

    public void setTalukID(int Talukcode) {
        this.taluk_id = Talukcode;
    }

    public int getGP_id() {
        return gp_id;
    }

    public void setGP_id(int Gpcode) {
        this.gp_id = Gpcode;
    }

    public String getDistName() {
        return district_name;
    }

    public void setDistrict_name(String distname) {
        this.district_name = distname;
    }

    public String getTalukName() {
        return taluk_name;
    }
    public void setTaluk_name(String talukname) {
        this.taluk_name = talukname;
    }
    public String getGPName() {
        return gp_name;
    }

    public void setGP_name(String gpname) {
        this.gp_name = gpname;
    }

}
