/*
 * Per-player stamina contract with a current value, a maximum, an exhausted flag and a sprint
 * check, implemented by Stamina.
 */
package com.lanvono.capability;

public interface IStamina {
    float getStamina();
    void setStamina(float stamina);
    
    float getMaxStamina();
    void setMaxStamina(float maxStamina);
    
    void addStamina(float amount);
    void removeStamina(float amount);
    
    boolean canSprint();
    boolean isExhausted();
    void setExhausted(boolean exhausted);
}
