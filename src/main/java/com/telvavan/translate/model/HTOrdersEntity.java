/*
 * Summarises one order for a listing: its number, a preview of the source text, source and target
 * language, status, dates, word totals split across free, rollover and plan words, and an overage
 * cost. It implements Serializable, so instances can be written with Java serialization, for
 * example as an Intent or Bundle extra; every field is a String, which is itself serializable.
 */
package com.telvavan.translate.model;

import java.io.Serializable;

public class HTOrdersEntity implements Serializable {

    /**
     * Word counts are held as text, like the other fields, so they must be parsed before they are
     * summed or compared; an unset one is null.
     */
    private String free_words_used;
    private String plan_rollover_words_used;
    private String plan_words_used;
    /**
     * The order number is text too, so sorting by it compares characters, not numeric value: "10"
     * sorts before "9".
     */
    private String order_number;
    private String source_text_preview;
    private String source_language;
    private String translation_language;
    private String translation_status;
    /**
     * Dates stay as the strings that were set; nothing here parses them.
     */
    private String date_submitted;
    private String date_completed;
    private String words;
    private String overage_cost;

    public String getFree_words_used() {
        return free_words_used;
    }

    public void setFree_words_used(String free_words_used) {
        this.free_words_used = free_words_used;
    }

    public String getPlan_rollover_words_used() {
        return plan_rollover_words_used;
    }

    public void setPlan_rollover_words_used(String plan_rollover_words_used) {
        this.plan_rollover_words_used = plan_rollover_words_used;
    }

    public String getPlan_words_used() {
        return plan_words_used;
    }

    public void setPlan_words_used(String plan_words_used) {
        this.plan_words_used = plan_words_used;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getSource_text_preview() {
        return source_text_preview;
    }

    public void setSource_text_preview(String source_text_preview) {
        this.source_text_preview = source_text_preview;
    }

    public String getSource_language() {
        return source_language;
    }

    public void setSource_language(String source_language) {
        this.source_language = source_language;
    }

    public String getTranslation_language() {
        return translation_language;
    }

    public void setTranslation_language(String translation_language) {
        this.translation_language = translation_language;
    }

    public String getTranslation_status() {
        return translation_status;
    }

    public void setTranslation_status(String translation_status) {
        this.translation_status = translation_status;
    }

    public String getDate_submitted() {
        return date_submitted;
    }

    public void setDate_submitted(String date_submitted) {
        this.date_submitted = date_submitted;
    }

    public String getDate_completed() {
        return date_completed;
    }

    public void setDate_completed(String date_completed) {
        this.date_completed = date_completed;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getOverage_cost() {
        return overage_cost;
    }

    public void setOverage_cost(String overage_cost) {
        this.overage_cost = overage_cost;
    }
}
