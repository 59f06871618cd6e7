/*
 * Defines the shapes of app market replies. One shape pairs the category list with the recommended
 * apps; the other holds a flat app list that AppMarketApi uses for both category and search
 * results. Each app stores its install state as a status string, and three methods read and change
 * it.
 */
package com.zj.mobile.market.model;

import android.text.TextUtils;

import com.zj.mobile.bingo.bean.BaseNewResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class AppMarketModel
{
    public static class AppsOfCategoryEntity
            extends BaseNewResponse
    {
        /**
         * The entries share the RecommendationEntity type with the recommendation list, so
         * install-state handling works the same for search results, category results and
         * recommendations.
         */
        public ArrayList<AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity> content;
    }

    public static class RecommendAndCategoriesMeetResponse
            extends BaseNewResponse
    {
        public ArrayList<AppMarketModel.RecommendAndCategoriesMeetResponse.CategoryEntity> category;
        public ArrayList<AppMarketModel.RecommendAndCategoriesMeetResponse.RecommendationEntity> recommendation;

        public static class CategoryEntity
                implements Serializable
        {
            public String category_name;
            public String category_id;
        }

        public static class RecommendationEntity
                implements Serializable
        {
            public String url;
            public String app_id;
            public String name;
            public String type;
            public String params;
            public String cjhname;
            public String official_website;
            public String status;
            public String filesize;
            public String hot;
            public String cjhversion;
            public String desc;
            public String icon;
            public String packagename;
            public String category_id;

            public boolean isInstalled()
            {
                // Only a status of exactly "1" counts as installed, and "0", null or any other
                // value gives false. The "0" check therefore never changes the result.
                return !TextUtils.equals("0", this.status) && TextUtils.equals("1", this.status);
            }

            public void setAppInstalled()
            {
                // Changes this entity in place. The "1" and "0" written by these setters are the
                // only values that isInstalled tells apart.
                this.status = "1";
            }

            public void setAppUnInstalled()
            {
                this.status = "0";
            }
        }
    }
}
