/*
 * Carries the cost breakdown of a translation order as plain fields with getters and setters: word
 * counts from free words, the current monthly plan and a previous plan, extra charges, totals and
 * balances, plus a per-language map. Counts and amounts are held as strings, so callers parse them
 * before doing arithmetic; the only non-string values are the two boolean flags and the map. No
 * method derives or checks a value; each accessor only reads or replaces its own field.
 */
package com.telvavan.translate.model;

import java.util.HashMap;

public class HTCostEntity {

    /**
     * Each count field is a String holding the number as text, and like the other string fields it
     * is null until its setter runs, so zero and unset are different values.
     */
    private String translation_memory_words;
    private String order_words;
    /**
     * The four free-word fields are independent; nothing in this class keeps the initial, used and
     * remaining values consistent, so a caller that shows them together depends on whoever filled
     * them.
     */
    private String initial_free_words;
    private String free_words_used_in_order;
    private String free_words_used;
    private String free_words_remaining_after_order;
    /**
     * Primitive boolean, so it reads false until set, unlike the string fields, which read null.
     */
    private boolean plan_changed;
    private String plan_change_cost;
    private String plan_id;
    /**
     * The plan id and name sit beside the plan's word counters; they are set separately, so
     * nothing here ties a name to its id.
     */
    private String plan_name;
    private String plan_monthly_words_included;
    /**
     * The previous-plan counters come in before, used and after forms, mirroring the monthly ones
     * below; as with the free words, no method derives one from the others.
     */
    private String plan_previous_plan_words_remaining_before_order;
    private String plan_previous_plan_words_used;
    private String plan_previous_plan_words_remaining_after_order;
    private String plan_monthly_words_remaining_before_order;
    private String plan_monthly_words_used_in_order;
    private String plan_monthly_words_used;
    private String plan_monthly_words_remaining_after_order;
    /**
     * The additional-cost pair keeps an amount and a word count apart, both as text.
     */
    private String translation_additional_cost;
    private String translation_additional_cost_words;
    private String source_text_words;
    private String total_order_cost;
    /**
     * Money values such as the previous balance and charge amount are text in whatever format the
     * setter received; this class neither parses nor rounds them.
     */
    private String previous_balance;
    private String charge_amount;
    /**
     * Also a primitive boolean, so false until set.
     */
    private boolean charge_required;
    /**
     * Per-language breakdown keyed by a string; a HashMap keeps no key order, so iterating it
     * gives no fixed language order.
     */
    private HashMap<String, HTCostLanguage> languages;

    public String getTranslation_memory_words() {
        return translation_memory_words;
    }

    public void setTranslation_memory_words(String translation_memory_words) {
        this.translation_memory_words = translation_memory_words;
    }

    public String getInitial_free_words() {
        return initial_free_words;
    }

    public void setInitial_free_words(String initial_free_words) {
        this.initial_free_words = initial_free_words;
    }

    public String getFree_words_used_in_order() {
        return free_words_used_in_order;
    }

    public void setFree_words_used_in_order(String free_words_used_in_order) {
        this.free_words_used_in_order = free_words_used_in_order;
    }

    public String getFree_words_used() {
        return free_words_used;
    }

    public void setFree_words_used(String free_words_used) {
        this.free_words_used = free_words_used;
    }

    public String getFree_words_remaining_after_order() {
        return free_words_remaining_after_order;
    }

    public void setFree_words_remaining_after_order(String free_words_remaining_after_order) {
        this.free_words_remaining_after_order = free_words_remaining_after_order;
    }

    public String getPlan_change_cost() {
        return plan_change_cost;
    }

    public void setPlan_change_cost(String plan_change_cost) {
        this.plan_change_cost = plan_change_cost;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getPlan_monthly_words_included() {
        return plan_monthly_words_included;
    }

    public void setPlan_monthly_words_included(String plan_monthly_words_included) {
        this.plan_monthly_words_included = plan_monthly_words_included;
    }

    public String getPlan_previous_plan_words_remaining_before_order() {
        return plan_previous_plan_words_remaining_before_order;
    }

    public void setPlan_previous_plan_words_remaining_before_order(String plan_previous_plan_words_remaining_before_order) {
        this.plan_previous_plan_words_remaining_before_order = plan_previous_plan_words_remaining_before_order;
    }

    public String getPlan_previous_plan_words_used() {
        return plan_previous_plan_words_used;
    }

    public void setPlan_previous_plan_words_used(String plan_previous_plan_words_used) {
        this.plan_previous_plan_words_used = plan_previous_plan_words_used;
    }

    public String getPlan_previous_plan_words_remaining_after_order() {
        return plan_previous_plan_words_remaining_after_order;
    }

    public void setPlan_previous_plan_words_remaining_after_order(String plan_previous_plan_words_remaining_after_order) {
        this.plan_previous_plan_words_remaining_after_order = plan_previous_plan_words_remaining_after_order;
    }

    public String getPlan_monthly_words_remaining_before_order() {
        return plan_monthly_words_remaining_before_order;
    }

    public void setPlan_monthly_words_remaining_before_order(String plan_monthly_words_remaining_before_order) {
        this.plan_monthly_words_remaining_before_order = plan_monthly_words_remaining_before_order;
    }

    public String getPlan_monthly_words_used_in_order() {
        return plan_monthly_words_used_in_order;
    }

    public void setPlan_monthly_words_used_in_order(String plan_monthly_words_used_in_order) {
        this.plan_monthly_words_used_in_order = plan_monthly_words_used_in_order;
    }

    public String getPlan_monthly_words_used() {
        return plan_monthly_words_used;
    }

    public void setPlan_monthly_words_used(String plan_monthly_words_used) {
        this.plan_monthly_words_used = plan_monthly_words_used;
    }

    public String getPlan_monthly_words_remaining_after_order() {
        return plan_monthly_words_remaining_after_order;
    }

    public void setPlan_monthly_words_remaining_after_order(String plan_monthly_words_remaining_after_order) {
        this.plan_monthly_words_remaining_after_order = plan_monthly_words_remaining_after_order;
    }

    public String getTranslation_additional_cost() {
        return translation_additional_cost;
    }

    public void setTranslation_additional_cost(String translation_additional_cost) {
        this.translation_additional_cost = translation_additional_cost;
    }

    public String getTranslation_additional_cost_words() {
        return translation_additional_cost_words;
    }

    public void setTranslation_additional_cost_words(String translation_additional_cost_words) {
        this.translation_additional_cost_words = translation_additional_cost_words;
    }

    public String getSource_text_words() {
        return source_text_words;
    }

    public void setSource_text_words(String source_text_words) {
        this.source_text_words = source_text_words;
    }

    public String getOrder_words() {
        return order_words;
    }

    public void setOrder_words(String order_words) {
        this.order_words = order_words;
    }

    public String getTotal_order_cost() {
        return total_order_cost;
    }

    public void setTotal_order_cost(String total_order_cost) {
        this.total_order_cost = total_order_cost;
    }

    public String getPrevious_balance() {
        return previous_balance;
    }

    public void setPrevious_balance(String previous_balance) {
        this.previous_balance = previous_balance;
    }

    public String getCharge_amount() {
        return charge_amount;
    }

    public void setCharge_amount(String charge_amount) {
        this.charge_amount = charge_amount;
    }

    /**
     * Boolean getters use the "is" prefix while keeping the field's snake_case spelling.
     */
    public boolean isCharge_required() {
        return charge_required;
    }

    public void setCharge_required(boolean charge_required) {
        this.charge_required = charge_required;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter this entity; it
     * is null until setLanguages runs.
     */
    public HashMap<String, HTCostLanguage> getLanguages() {
        return languages;
    }

    /**
     * Keeps the caller's map by reference, so later edits by the caller show up here as well.
     */
    public void setLanguages(HashMap<String, HTCostLanguage> languages) {
        this.languages = languages;
    }

    public boolean isPlan_changed() {
        return plan_changed;
    }

    public void setPlan_changed(boolean plan_changed) {
        this.plan_changed = plan_changed;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }
}
