/*
 * Holds one language's share of an order's cost as text fields with getters and setters: words
 * drawn from free, plan and previous-plan allowances, overage words, overage cost and cost per
 * word. Instances appear as the values of the language map in HTCostEntity.
 */
package com.telvavan.translate.model;

public class HTCostLanguage {

    /**
     * All six fields are strings and stay null until set, so a count of zero and a missing count
     * are different values.
     */
    private String free_words_used;
    private String plan_words_used;
    private String overage_words_used;
    private String overage_cost;
    private String cost_per_word;
    private String previous_plan_words_used;

    public String getFree_words_used() {
        return free_words_used;
    }

    public void setFree_words_used(String free_words_used) {
        this.free_words_used = free_words_used;
    }

    public String getPlan_words_used() {
        return plan_words_used;
    }

    public void setPlan_words_used(String plan_words_used) {
        this.plan_words_used = plan_words_used;
    }

    public String getOverage_words_used() {
        return overage_words_used;
    }

    public void setOverage_words_used(String overage_words_used) {
        this.overage_words_used = overage_words_used;
    }

    public String getOverage_cost() {
        return overage_cost;
    }

    public void setOverage_cost(String overage_cost) {
        this.overage_cost = overage_cost;
    }

    public String getCost_per_word() {
        return cost_per_word;
    }

    public void setCost_per_word(String cost_per_word) {
        this.cost_per_word = cost_per_word;
    }

    public String getPrevious_plan_words_used() {
        return previous_plan_words_used;
    }

    public void setPrevious_plan_words_used(String previous_plan_words_used) {
        this.previous_plan_words_used = previous_plan_words_used;
    }

}
