/*
 * Pairs a cover URL with its list of rank items as one entry; RankModel.getResult builds four of
 * these.
 */
package com.zalnolin.yinyuehui.model;

import java.util.List;

public class RankMainClientModel {
    String coverUrl;
    List<RankListItemModel> rankList;

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns this so that calls can chain, unlike setRankList.
     */
    public RankMainClientModel setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public List<RankListItemModel> getRankList() {
        return rankList;
    }

    public void setRankList(List<RankListItemModel> rankList) {
        this.rankList = rankList;
    }
}
