/*
 * Holds one party member's display stats on the client, created with full default values and
 * overwritten through the setters. Each percent getter divides a value by its maximum and returns
 * 0 when that maximum is not positive. The body-part map is never null, because both the
 * constructor and the setter install an empty map in its place.
 */
package com.lanvono.party;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Party member data class
 * Stores party member health and status information
 */
public class PartyMemberData {
    
    /**
     * Fixed identity; ClientPartyData uses it as the member's map key.
     */
    private final UUID playerId;
    private String playerName;
    
    // Health status
    private float health;
    private float maxHealth;
    
    // Hunger (vanilla)
    private int hunger;
    /**
     * No setter exists, so it stays 20 and hunger percent is always hunger / 20.
     */
    private int maxHunger;
    
    // Hydration system
    private float hydration;
    private float maxHydration;
    
    // Stamina system
    private float stamina;
    private float maxStamina;
    
    // Leader flag
    private boolean isLeader;
    
    // Body part health
    private Map<String, Float> bodyPartHealth;
    
    /**
     * Defaults are full (20 for health, hunger and hydration, 100 for stamina), so each percent
     * getter returns 1.0 until real values arrive.
     */
    public PartyMemberData(UUID playerId, String playerName) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.maxHealth = 20;
        this.health = 20;
        this.maxHunger = 20;
        this.hunger = 20;
        this.maxHydration = 20;
        this.hydration = 20;
        this.maxStamina = 100;
        this.stamina = 100;
        this.isLeader = false;
        this.bodyPartHealth = new HashMap<>();
    }
    
    public UUID getPlayerId() {
        return playerId;
    }
    
    public String getPlayerName() {
        return playerName;
    }
    
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }
    
    public float getHealth() {
        return health;
    }
    
    public void setHealth(float health) {
        this.health = health;
    }
    
    public float getMaxHealth() {
        return maxHealth;
    }
    
    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }
    
    public int getHunger() {
        return hunger;
    }
    
    public void setHunger(int hunger) {
        this.hunger = hunger;
    }
    
    public int getMaxHunger() {
        return maxHunger;
    }
    
    public float getHydration() {
        return hydration;
    }
    
    public void setHydration(float hydration) {
        this.hydration = hydration;
    }
    
    public float getMaxHydration() {
        return maxHydration;
    }
    
    public void setMaxHydration(float maxHydration) {
        this.maxHydration = maxHydration;
    }
    
    public float getStamina() {
        return stamina;
    }
    
    public void setStamina(float stamina) {
        this.stamina = stamina;
    }
    
    public float getMaxStamina() {
        return maxStamina;
    }
    
    public void setMaxStamina(float maxStamina) {
        this.maxStamina = maxStamina;
    }
    
    public boolean isLeader() {
        return isLeader;
    }
    
    public void setLeader(boolean leader) {
        isLeader = leader;
    }
    
    // Get health percentage
    public float getHealthPercent() {
        // E.g. 5 of 20 gives 0.25; a max of 0 or less gives 0 instead of a division.
        return maxHealth > 0 ? health / maxHealth : 0;
    }
    
    // Get hunger percentage
    public float getHungerPercent() {
        // The cast matters: without it 15 / 20 would be integer division and give 0 instead of
        // 0.75.
        return maxHunger > 0 ? (float) hunger / maxHunger : 0;
    }
    
    // Get hydration percentage
    public float getHydrationPercent() {
        return maxHydration > 0 ? hydration / maxHydration : 0;
    }
    
    // Get stamina percentage
    public float getStaminaPercent() {
        // Nothing clamps, so stamina above the maximum yields a value over 1.
        return maxStamina > 0 ? stamina / maxStamina : 0;
    }
    
    // Get body part health
    public Map<String, Float> getBodyPartHealth() {
        // Returns the live map, so a caller's edits change this member's data.
        return bodyPartHealth;
    }
    
    public void setBodyPartHealth(Map<String, Float> bodyPartHealth) {
        // Swapping null for an empty map keeps the two readers below from hitting null.
        this.bodyPartHealth = bodyPartHealth != null ? bodyPartHealth : new HashMap<>();
    }
    
    // Get specific body part ratio
    public float getBodyPartHealthRatio(String partName) {
        // A part with no entry reads as 1.0, so an empty map reports every part as full.
        return bodyPartHealth.getOrDefault(partName, 1.0f);
    }
    
    // Check if has body part data
    public boolean hasBodyDamageData() {
        // False for the default empty map.
        return !bodyPartHealth.isEmpty();
    }
}
