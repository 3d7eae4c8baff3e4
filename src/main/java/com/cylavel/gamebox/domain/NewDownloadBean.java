package com.cylavel.gamebox.domain;

/**
 * The server's plain answer: a is the code ("1" done, "-1" refused), b the message and c the text
 * asked for (the download URL; for a login the user's id; for a details tab its content).
 */
public class NewDownloadBean {
    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
