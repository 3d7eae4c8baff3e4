/*
 * Gson fills this from one page of the GM game list. lists becomes ListsBean rows, each holding
 * strings plus the fuli label list. Nothing here sets a field, so only parsing fills them.
 */
package com.cylavel.gamebox.domain;

import java.util.List;

/**
 * One page of the GM game list. Every item carries lastid, the id of the list's last game.
 */
public class GmGameResult {
    /**
     * Gson leaves this null, not empty, when the JSON has no lists member.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String id;
        private String gamename;
        private String pic1;
        private String box_discount;
        private List<String> fuli;
        private String lastid;
        private String downloadurl;
        private String gm_url;

        public String getId() {
            return id;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public String getBox_discount() {
            return box_discount;
        }

        public List<String> getFuli() {
            return fuli;
        }

        public String getLastid() {
            return lastid;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getGm_url() {
            return gm_url;
        }
    }
}
