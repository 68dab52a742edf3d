/*
 * Plain holder for one plan card: the constructor stores fourteen strings and each getter returns
 * one unchanged; there are no setters, so a plan is fixed once built.
 */
package app.subscription;

/**
 * One plan card: id, title, price shown, struck-through price, the two duration parts and the
 * eight feature lines.
 */
public class SubscriptionPlan {
    /**
     * No field is checked for null; a getter returns whatever the constructor received, null
     * included.
     */
    private String planId;
    private String title;
    /**
     * price and originalPrice are display text, so no arithmetic or currency formatting happens
     * here.
     */
    private String price;
    private String originalPrice;
    private String duration1;
    private String duration2;
    /**
     * The eight feature lines are separate fields rather than a list, so every card has exactly
     * eight slots.
     */
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String text6;
    private String text7;
    private String text8;

    /**
     * All fourteen parameters are Strings, so swapping two compiles silently; callers must pass
     * planId, title, price, originalPrice, the two durations, then text1 to text8.
     */
    public SubscriptionPlan(String planId, String title, String price, String originalPrice, String duration1,
                            String duration2, String text1, String text2, String text3, String text4,
                            String text5, String text6, String text7, String text8) {
        this.planId = planId;
        this.title = title;
        this.price = price;
        this.originalPrice = originalPrice;
        this.duration1 = duration1;
        this.duration2 = duration2;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
    }

    public String getPlanId() {
        return planId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getDuration1() {
        return duration1;
    }

    public String getDuration2() {
        return duration2;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }

    public String getText4() {
        return text4;
    }

    public String getText5() {
        return text5;
    }

    public String getText6() {
        return text6;
    }

    public String getText7() {
        return text7;
    }

    public String getText8() {
        return text8;
    }
}
