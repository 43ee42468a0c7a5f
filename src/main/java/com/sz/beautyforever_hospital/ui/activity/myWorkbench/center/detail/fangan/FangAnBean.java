/*
 * Holds the parsed reply for one treatment plan in three levels: the outer object carries a
 * success value and a data object, and that object's info object holds the plan's fields as
 * strings. FanganActivity builds it with Gson from the plan-lookup reply and then reads each info
 * getter to fill its form. Gson matches JSON keys to these field names by reflection and does not
 * go through the setters, so renaming a field breaks that field's parsing.
 */
package com.sz.beautyforever_hospital.ui.activity.myWorkbench.center.detail.fangan;

/**
 * Top level of the reply. The activity reaches the plan through getData().getInfo() with no null
 * checks, so a reply must contain both data and info.
 */
public class FangAnBean {

    /**
     * Kept as text rather than a boolean. The activity's fill step does not consult it and fills
     * the form whenever the request itself succeeds.
     */
    private String success;
    private DataBean data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Middle level, pairing the plan with a message text from the server.
     */
    public static class DataBean {

        private InfoBean info;
        /**
         * Server message text, which the activity's load path does not display.
         */
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        /**
         * Plan fields. Every value, including times and the price, is a string, so the form shows
         * each one exactly as the server sent it, with no parsing or formatting.
         */
        public static class InfoBean {
            /**
             * Plan identifier. The activity sends the xid from its launching intent rather than
             * reading this one back.
             */
            private String xid;

            /**
             * Appointment time shown in the time field. On submit, this field passes only if its
             * text differs from the placeholder.
             */
            private String cureTime;
            private String cureDoctor;
            private String cureWay;
            private String cureEffect;
            private String cureMaterial;
            private String cureAssist;
            private String cureBeforeSurgery;
            private String cureBeforeNotice;
            private String cureNeedTime;
            private String cureAnesthetization;
            private String cureAfterNotice;
            private String cureAfterNurse;
            /**
             * Price range text. The activity's picker writes preset ranges such as 1-500, but a
             * loaded value goes into that field unchanged, whatever its form.
             */
            private String curePrice;
            private String isPriceDifferences;
            private String priceDifferences;
            private String description;
            /**
             * Release time. The activity prefills today's date without zero padding and replaces
             * it with this value when an existing plan loads.
             */
            private String releaseTime;
            private String isFull;

            public String getXid() {
                return xid;
            }

            public void setXid(String xid) {
                this.xid = xid;
            }

            public String getIsFull() {
                return isFull;
            }

            public void setIsFull(String isFull) {
                this.isFull = isFull;
            }

            public String getCureTime() {
                return cureTime;
            }

            public void setCureTime(String cureTime) {
                this.cureTime = cureTime;
            }

            public String getCureDoctor() {
                return cureDoctor;
            }

            public void setCureDoctor(String cureDoctor) {
                this.cureDoctor = cureDoctor;
            }

            public String getCureWay() {
                return cureWay;
            }

            public void setCureWay(String cureWay) {
                this.cureWay = cureWay;
            }

            public String getCureEffect() {
                return cureEffect;
            }

            public void setCureEffect(String cureEffect) {
                this.cureEffect = cureEffect;
            }

            public String getCureMaterial() {
                return cureMaterial;
            }

            public void setCureMaterial(String cureMaterial) {
                this.cureMaterial = cureMaterial;
            }

            public String getCureAssist() {
                return cureAssist;
            }

            public void setCureAssist(String cureAssist) {
                this.cureAssist = cureAssist;
            }

            public String getCureBeforeSurgery() {
                return cureBeforeSurgery;
            }

            public void setCureBeforeSurgery(String cureBeforeSurgery) {
                this.cureBeforeSurgery = cureBeforeSurgery;
            }

            public String getCureBeforeNotice() {
                return cureBeforeNotice;
            }

            public void setCureBeforeNotice(String cureBeforeNotice) {
                this.cureBeforeNotice = cureBeforeNotice;
            }

            public String getCureNeedTime() {
                return cureNeedTime;
            }

            public void setCureNeedTime(String cureNeedTime) {
                this.cureNeedTime = cureNeedTime;
            }

            public String getCureAnesthetization() {
                return cureAnesthetization;
            }

            public void setCureAnesthetization(String cureAnesthetization) {
                this.cureAnesthetization = cureAnesthetization;
            }

            public String getCureAfterNotice() {
                return cureAfterNotice;
            }

            public void setCureAfterNotice(String cureAfterNotice) {
                this.cureAfterNotice = cureAfterNotice;
            }

            public String getCureAfterNurse() {
                return cureAfterNurse;
            }

            public void setCureAfterNurse(String cureAfterNurse) {
                this.cureAfterNurse = cureAfterNurse;
            }

            public String getCurePrice() {
                return curePrice;
            }

            public void setCurePrice(String curePrice) {
                this.curePrice = curePrice;
            }

            public String getIsPriceDifferences() {
                return isPriceDifferences;
            }

            public void setIsPriceDifferences(String isPriceDifferences) {
                this.isPriceDifferences = isPriceDifferences;
            }

            public String getPriceDifferences() {
                return priceDifferences;
            }

            public void setPriceDifferences(String priceDifferences) {
                this.priceDifferences = priceDifferences;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getReleaseTime() {
                return releaseTime;
            }

            public void setReleaseTime(String releaseTime) {
                this.releaseTime = releaseTime;
            }
        }
    }
}
