/*
 * Gson model for one page of a paged project search, holding the matching projects plus page
 * number, next page, item count, page size and total.
 */
package com.dalmenia.dalmenia.refactor.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

public class PulseSearchResponse {

    @Expose
    @SerializedName("results")
    private Project[] projects;

    @Expose
    @SerializedName("page")
    private int page;

    /**
     * Boxed, so a missing or null "next_page" stays null rather than reading as page 0.
     */
    @Expose
    @SerializedName("next_page")
    private Integer nextPage;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("per_page")
    private int perPage;

    @Expose
    @SerializedName("total")
    private int total;

    public int getPage() {
        return page;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public int getCount() {
        return count;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns a new mutable copy, so edits do not reach the stored array. Arrays.asList throws on
     * a null array, so callers check isEmpty first.
     */
    public ArrayList<Project> getProjects() {
        return new ArrayList<>(Arrays.asList(projects));
    }

    public boolean isEmpty(){
        // Treats a missing "results" key the same as an empty array.
        return projects == null || projects.length <= 0;
    }

}
