/*
 * One question of a test: its id, the question text (body), the options (candidates) and, for the
 * ability test, the cid of the right option (answer), from which the result page is calculated.
 */
package com.norrolix.suishi.model;

import java.util.List;

public class SubjectBean {
    private String id;

    private String body;

    private List<OptionContentBean> candidates;

    private int answer;

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public List<OptionContentBean> getCandidates() {
        return candidates;
    }

    public int getAnswer() {
        return answer;
    }
}
