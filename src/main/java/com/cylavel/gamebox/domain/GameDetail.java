/*
 * Gson fills this from the game-details answer: the answer's c member becomes a CBean holding the
 * game's id, name, picture and APK name. No setters exist, so only parsing fills these fields.
 */
package com.cylavel.gamebox.domain;

/**
 * A game's details; c holds the game.
 */
public class GameDetail {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String id;
        private String gamename;
        private String pic1;
        private String apkname;

        public String getId() {
            return id;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public String getApkname() {
            return apkname;
        }
    }
}
