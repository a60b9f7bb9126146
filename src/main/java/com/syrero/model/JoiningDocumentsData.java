/*
 * Holds one submission as strings that the constructor fixes: data first, then seven pairs of
 * image and question id, in order 1 to 7. Each pair comes back through the getters of the same
 * number. Nothing is validated, so null or empty values are stored as given, and there are no
 * setters to change them later.
 */
package com.syrero.model;

/**
 * The employee code with the seven joining documents (Base64 image and question id each),
 * as Joining_documents_list submits them.
 */
public class JoiningDocumentsData {

    /**
     * Read back only through getData, and it is the one field here that is not part of a document
     * pair.
     */
    private String data;
    private String image1;
    private String questionId1;
    private String image2;
    private String questionId2;
    private String image3;
    private String questionId3;
    private String image4;
    private String questionId4;
    private String image5;
    private String questionId5;
    private String image6;
    private String questionId6;
    private String image7;
    private String questionId7;

    /**
     * Takes fifteen strings of one type in a fixed order: data, then each image directly before
     * its question id. Swapping two adjacent arguments still compiles but pairs a document with
     * the wrong question.
     */
    public JoiningDocumentsData(String data, String image1, String questionId1, String image2, String questionId2, String image3, String questionId3, String image4, String questionId4, String image5, String questionId5, String image6, String questionId6, String image7, String questionId7) {
        this.data = data;
        this.image1 = image1;
        this.questionId1 = questionId1;
        this.image2 = image2;
        this.questionId2 = questionId2;
        this.image3 = image3;
        this.questionId3 = questionId3;
        this.image4 = image4;
        this.questionId4 = questionId4;
        this.image5 = image5;
        this.questionId5 = questionId5;
        this.image6 = image6;
        this.questionId6 = questionId6;
        this.image7 = image7;
        this.questionId7 = questionId7;
    }

    public String getData() {
        return data;
    }

    /**
     * getImageN and getQuestionIdN for the same N always describe one document.
     */
    public String getImage1() {
        return image1;
    }

    public String getQuestionId1() {
        return questionId1;
    }

    public String getImage2() {
        return image2;
    }

    public String getQuestionId2() {
        return questionId2;
    }

    public String getImage3() {
        return image3;
    }

    public String getQuestionId3() {
        return questionId3;
    }

    public String getImage4() {
        return image4;
    }

    public String getQuestionId4() {
        return questionId4;
    }

    public String getImage5() {
        return image5;
    }

    public String getQuestionId5() {
        return questionId5;
    }

    public String getImage6() {
        return image6;
    }

    public String getQuestionId6() {
        return questionId6;
    }

    /**
     * Seven is a fixed count, and an eighth document has no field to go in.
     */
    public String getImage7() {
        return image7;
    }

    public String getQuestionId7() {
        return questionId7;
    }
}
