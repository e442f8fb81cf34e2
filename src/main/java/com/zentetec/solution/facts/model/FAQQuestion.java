/*
 * Holds one FAQ entry: a string ID, the question and answer text, and an int number kept apart
 * from the ID.
 */
package com.zentetec.solution.facts.model;

public class FAQQuestion {
    String faqID,faqQuestion,faqAnswer;
    /**
     * faqNo is independent of faqID. Nothing here ties the two together or rejects duplicates.
     */
    int faqNo;

    /**
     * The arguments are stored as given, and null question or answer text is not rejected.
     */
    public FAQQuestion(String faqID, String faqQuestion, String faqAnswer, int faqNo) {
        this.faqID = faqID;
        this.faqQuestion= faqQuestion;
        this.faqAnswer = faqAnswer;
        this.faqNo = faqNo;
    }

    public String getFaqAnswer() {
        return faqAnswer;
    }

    public String getFaqID() {
        return faqID;
    }

    public int getFaqNo() {
        return faqNo;
    }

    public String getFaqQuestion() {
        return faqQuestion;
    }

    public void setFaqAnswer(String faqAnswer) {
        this.faqAnswer = faqAnswer;
    }

    public void setFaqID(String faqID) {
        this.faqID = faqID;
    }

    public void setFaqNo(int faqNo) {
        this.faqNo = faqNo;
    }

    public void setFaqQuestion(String faqQuestion) {
        this.faqQuestion = faqQuestion;
    }
}
