/*
 * Holds in static fields the three feature switches the server sends, so any client code can read
 * them without an instance. Each switch defaults to true until setServerConfig stores the server's
 * values. reset restores those defaults and clears the received flag.
 */
package com.lanvono.client;

/**
 * 客户端服务器配置
 * 保存从服务器接收的配置，供客户端读取
 */
public class ClientServerConfig {
    // 服务器端配置值（由服务器发送）
    private static boolean serverEnableHydration = true;
    private static boolean serverEnableStamina = true;
    private static boolean serverEnableBodyDamage = true;
    
    // 标记是否已收到服务器配置
    private static boolean hasReceivedServerConfig = false;
    
    /**
     * 更新服务器配置值
     */
    public static void setServerConfig(boolean enableHydration, boolean enableStamina, boolean enableBodyDamage) {
        serverEnableHydration = enableHydration;
        serverEnableStamina = enableStamina;
        serverEnableBodyDamage = enableBodyDamage;
        // Set on every call, so hasReceivedConfig tells server values apart from the defaults.
        hasReceivedServerConfig = true;
    }
    
    /**
     * 获取服务器端的hydration配置
     */
    public static boolean isHydrationEnabled() {
        return serverEnableHydration;
    }
    
    /**
     * 获取服务器端的stamina配置
     */
    public static boolean isStaminaEnabled() {
        return serverEnableStamina;
    }
    
    /**
     * 获取服务器端的bodyDamage配置
     */
    public static boolean isBodyDamageEnabled() {
        return serverEnableBodyDamage;
    }
    
    /**
     * 是否已收到服务器配置
     */
    public static boolean hasReceivedConfig() {
        return hasReceivedServerConfig;
    }
    
    /**
     * 重置配置为默认值
     */
    public static void reset() {
        serverEnableHydration = true;
        serverEnableStamina = true;
        serverEnableBodyDamage = true;
        hasReceivedServerConfig = false;
    }
}
