package com.cylavel.gamebox.network;

/**
 * The game-box server's base URL, ending in "/". Runs and tests point it at the server they use.
 */
public class HttpUrl {
    public static String URL_RELEASE = "http://localhost:8080/";
}
