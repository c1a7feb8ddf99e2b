/*
 * A plain bean with one nullable text per area of life. Room embeds it in each day of a sun-sign
 * row, so each field becomes a column there, prefixed by the day.
 */
package com.belmerix.launcher3.api.horoscope.model;

/** One day's horoscope texts, one per area of life (JSON and the day's columns of sun_sign_response). */
public class Prediction {
    /**
     * Renaming a field renames its three columns, such as today_health, and so changes the table's
     * schema.
     */
    private String health;
    private String emotions;
    private String profession;
    private String luck;
    private String personalLife;
    private String travel;

    public String getHealth() { return health; }
    public void setHealth(String health) { this.health = health; }
    public String getEmotions() { return emotions; }
    public void setEmotions(String emotions) { this.emotions = emotions; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public String getLuck() { return luck; }
    public void setLuck(String luck) { this.luck = luck; }
    public String getPersonalLife() { return personalLife; }
    public void setPersonalLife(String personalLife) { this.personalLife = personalLife; }
    public String getTravel() { return travel; }
    public void setTravel(String travel) { this.travel = travel; }
}
