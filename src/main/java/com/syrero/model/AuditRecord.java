/*
 * Serves three uses, picked by constructor. The first is a name and id pair shown as a spinner
 * item. The second is an audit answer set with six answers, a remark, an address and six image and
 * tag pairs. The third is a service answer set with ten answers and free text. Each constructor
 * leaves the other uses' fields null, and with no setters the object stays as built.
 */
package com.syrero.model;

public class AuditRecord {

    /**
     * Set only by the two-argument constructor, and returned by toString.
     */
    private String name;
    /**
     * Set by all three filling constructors; getId and getCode both read it.
     */
    private String id;
    private String userData;
    /**
     * unitId and userData are shared by the audit and service constructors, while gradeId belongs
     * to the audit constructor only.
     */
    private String unitId;
    private String gradeId;
    private String selectedAnswer1;
    private String selectedAnswer2;
    private String selectedAnswer3;
    private String selectedAnswer4;
    private String selectedAnswer5;
    private String selectedAnswer6;
    private String remark;
    /**
     * Each imageNBase64 pairs with the questionTagN of the same number, and the audit constructor
     * takes the two side by side.
     */
    private String image1Base64;
    private String questionTag1;
    private String image2Base64;
    private String questionTag2;
    private String image3Base64;
    private String questionTag3;
    private String image4Base64;
    private String questionTag4;
    private String image5Base64;
    private String questionTag5;
    private String image6Base64;
    private String questionTag6;
    private String currentAddress;
    /**
     * The ten service answers and serviceText are filled only by the service constructor.
     */
    private String serviceAnswer1;
    private String serviceAnswer2;
    private String serviceAnswer3;
    private String serviceAnswer4;
    private String serviceAnswer5;
    private String serviceAnswer6;
    private String serviceAnswer7;
    private String serviceAnswer8;
    private String serviceAnswer9;
    private String serviceAnswer10;
    private String serviceText;

    /**
     * Every field stays null, and since no setters exist, nothing here can fill them later.
     */
    public AuditRecord() {
    }

    /**
     * For list items: only name and id are set, and toString then shows name.
     */
    public AuditRecord(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Parameters run userData, id, unitId, unlike the service constructor's id, unitId, userData.
     * currentAddress comes before the sixth image and tag pair, so callers must keep this exact
     * order, which the compiler cannot check across Strings.
     */
    public AuditRecord(String userData, String id, String unitId, String gradeId, String selectedAnswer1, String selectedAnswer2, String selectedAnswer3, String selectedAnswer4, String selectedAnswer5, String selectedAnswer6, String remark, String image1Base64, String questionTag1, String image2Base64, String questionTag2, String image3Base64, String questionTag3, String image4Base64, String questionTag4, String image5Base64, String questionTag5, String currentAddress, String image6Base64, String questionTag6) {
        this.userData = userData;
        this.id = id;
        this.unitId = unitId;
        this.gradeId = gradeId;
        this.selectedAnswer1 = selectedAnswer1;
        this.selectedAnswer2 = selectedAnswer2;
        this.selectedAnswer3 = selectedAnswer3;
        this.selectedAnswer4 = selectedAnswer4;
        this.selectedAnswer5 = selectedAnswer5;
        this.selectedAnswer6 = selectedAnswer6;
        this.remark = remark;
        this.image1Base64 = image1Base64;
        this.questionTag1 = questionTag1;
        this.image2Base64 = image2Base64;
        this.questionTag2 = questionTag2;
        this.image3Base64 = image3Base64;
        this.questionTag3 = questionTag3;
        this.image4Base64 = image4Base64;
        this.questionTag4 = questionTag4;
        this.image5Base64 = image5Base64;
        this.questionTag5 = questionTag5;
        this.currentAddress = currentAddress;
        this.image6Base64 = image6Base64;
        this.questionTag6 = questionTag6;
    }

    /**
     * Leaves gradeId, the six selected answers, remark, images, tags and currentAddress null.
     */
    public AuditRecord(String id, String unitId, String userData, String serviceAnswer1, String serviceAnswer2, String serviceAnswer3, String serviceAnswer4, String serviceAnswer5, String serviceAnswer6, String serviceAnswer7, String serviceAnswer8, String serviceAnswer9, String serviceAnswer10, String serviceText) {
        this.id = id;
        this.unitId = unitId;
        this.userData = userData;
        this.serviceAnswer1 = serviceAnswer1;
        this.serviceAnswer2 = serviceAnswer2;
        this.serviceAnswer3 = serviceAnswer3;
        this.serviceAnswer4 = serviceAnswer4;
        this.serviceAnswer5 = serviceAnswer5;
        this.serviceAnswer6 = serviceAnswer6;
        this.serviceAnswer7 = serviceAnswer7;
        this.serviceAnswer8 = serviceAnswer8;
        this.serviceAnswer9 = serviceAnswer9;
        this.serviceAnswer10 = serviceAnswer10;
        this.serviceText = serviceText;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Alias of getId, returning the same id field.
     */
    public String getCode() {
        return id;
    }

    public String getUserData() {
        return userData;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getSelectedAnswer1() {
        return selectedAnswer1;
    }

    public String getSelectedAnswer2() {
        return selectedAnswer2;
    }

    public String getSelectedAnswer3() {
        return selectedAnswer3;
    }

    public String getSelectedAnswer4() {
        return selectedAnswer4;
    }

    public String getSelectedAnswer5() {
        return selectedAnswer5;
    }

    public String getSelectedAnswer6() {
        return selectedAnswer6;
    }

    public String getRemark() {
        return remark;
    }

    public String getImage1Base64() {
        return image1Base64;
    }

    public String getQuestionTag1() {
        return questionTag1;
    }

    public String getImage2Base64() {
        return image2Base64;
    }

    public String getQuestionTag2() {
        return questionTag2;
    }

    public String getImage3Base64() {
        return image3Base64;
    }

    public String getQuestionTag3() {
        return questionTag3;
    }

    public String getImage4Base64() {
        return image4Base64;
    }

    public String getQuestionTag4() {
        return questionTag4;
    }

    public String getImage5Base64() {
        return image5Base64;
    }

    public String getQuestionTag5() {
        return questionTag5;
    }

    /**
     * The sixth pair is set by the audit constructor's last two parameters, which come after
     * currentAddress.
     */
    public String getImage6Base64() {
        return image6Base64;
    }

    public String getQuestionTag6() {
        return questionTag6;
    }

    /**
     * Set only by the audit constructor, as its twenty-second argument.
     */
    public String getCurrentAddress() {
        return currentAddress;
    }

    public String getServiceAnswer1() {
        return serviceAnswer1;
    }

    public String getServiceAnswer2() {
        return serviceAnswer2;
    }

    public String getServiceAnswer3() {
        return serviceAnswer3;
    }

    public String getServiceAnswer4() {
        return serviceAnswer4;
    }

    public String getServiceAnswer5() {
        return serviceAnswer5;
    }

    public String getServiceAnswer6() {
        return serviceAnswer6;
    }

    public String getServiceAnswer7() {
        return serviceAnswer7;
    }

    public String getServiceAnswer8() {
        return serviceAnswer8;
    }

    public String getServiceAnswer9() {
        return serviceAnswer9;
    }

    public String getServiceAnswer10() {
        return serviceAnswer10;
    }

    public String getServiceText() {
        return serviceText;
    }

    // ArrayAdapter and MaterialBetterSpinner show this text.
    @Override
    public String toString() {
        // name is null for objects built by any constructor except the two-argument one.
        return name;
    }
}
