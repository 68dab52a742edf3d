/*
 * A question and its answer text, set only in the constructor and read back by FaqAdapter when a
 * row is bound.
 */
package faq;

/**
 * One question with its answer.
 */
public class FaqItem {
    private String question;
    private String answer;

    public FaqItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
