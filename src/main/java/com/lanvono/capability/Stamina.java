package com.lanvono.capability;

/**
 * Default IStamina: maximum 100, starting full and not exhausted. Stamina stays between 0 and the
 * maximum. Exhaustion, set by StaminaEvents when stamina runs out, ends once stamina is back at
 * the maximum; until then the player cannot sprint.
 */
public class Stamina implements IStamina {
    
    private float maxStamina = 100.0f;
    private float stamina = maxStamina;
    private boolean exhausted = false;
    
    @Override
    public float getStamina() {
        return stamina;
    }
    
    @Override
    public void setStamina(float stamina) {
        this.stamina = Math.max(0, Math.min(maxStamina, stamina));
        if (this.stamina >= maxStamina) {
            exhausted = false;
        }
    }
    
    @Override
    public float getMaxStamina() {
        return maxStamina;
    }
    
    @Override
    public void setMaxStamina(float maxStamina) {
        this.maxStamina = maxStamina;
        this.stamina = Math.min(stamina, maxStamina);
    }
    
    @Override
    public void addStamina(float amount) {
        setStamina(stamina + amount);
    }
    
    @Override
    public void removeStamina(float amount) {
        setStamina(stamina - amount);
    }
    
    @Override
    public boolean canSprint() {
        return !exhausted;
    }
    
    @Override
    public boolean isExhausted() {
        return exhausted;
    }
    
    @Override
    public void setExhausted(boolean exhausted) {
        this.exhausted = exhausted;
    }
}
