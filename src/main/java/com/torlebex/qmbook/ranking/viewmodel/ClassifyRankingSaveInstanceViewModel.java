/*
 * Builds the ranking tab titles and the matching order of gender codes once per view model, from
 * string arrays and the user's gender. initTitles picks boy-first arrays and order "1","2" when
 * the gender is "1", and girl-first arrays with "2","1" otherwise. Source "3" switches both cases
 * to the original-ranking arrays. getTitles only falls back to girl arrays, so initTitles must run
 * first for sortOrder to be filled.
 */
package com.torlebex.qmbook.ranking.viewmodel;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import java.util.ArrayList;

import unnamed.AppContextHolder;
import unnamed.UserManager;

/**
 * 分榜保存的用户男女生切换
 */
public class ClassifyRankingSaveInstanceViewModel extends KMBaseViewModel {
    /**
     * Gender codes in tab order, parallel to titles.
     */
    public ArrayList<String> sortOrder;
    public String[] titles;
    public String source;

    @NonNull
    public ArrayList<String> getSortOrder() {
        if (sortOrder == null) {
            sortOrder = new ArrayList<>();
        }
        return sortOrder;
    }

    public String[] getTitles(Context context) {
        if (titles == null) {
            Resources resources = context.getResources();
            // Unlike initTitles, a special source here picks the must-read array rather than the
            // original-ranking one, and no sort order is set.
            if (isSpecialSource()) {
                titles = resources.getStringArray(R.array.must_read_ranking_titles_girl);
            } else {
                titles = resources.getStringArray(R.array.ranking_titles_girl);
            }
        }
        return titles;
    }

    public void initTitles() {
        // Either value already set means setup is done, so a getTitles call made earlier leaves
        // sortOrder empty.
        if (sortOrder != null || titles != null) {
            return;
        }
        Resources resources = AppContextHolder.getContext().getResources();
        if (resources == null) {
            return;
        }
        ArrayList<String> sortOrder = getSortOrder();
        if (isSpecialSource()) {
            if ("1".equals(UserManager.getInstance().getGender())) {
                titles = resources.getStringArray(R.array.original_ranking_titles_boy);
                sortOrder.add("1");
                sortOrder.add("2");
            } else {
                titles = resources.getStringArray(R.array.original_ranking_titles_girl);
                sortOrder.add("2");
                sortOrder.add("1");
            }
        } else {
            // String.valueOf turns a null gender into "null", which lands in default with
            // girl-first titles and order.
            switch (String.valueOf(UserManager.getInstance().getGender())) {
                case "1":
                    titles = resources.getStringArray(R.array.ranking_titles_boy);
                    getSortOrder().add("1");
                    getSortOrder().add("2");
                    break;
                case "2":
                default:
                    titles = resources.getStringArray(R.array.ranking_titles_girl);
                    getSortOrder().add("2");
                    getSortOrder().add("1");
                    break;
            }
        }
    }

    public final boolean isSpecialSource() {
        return "3".equals(source);
    }

    public void setSource(String source) {
        this.source = source;
    }
}
