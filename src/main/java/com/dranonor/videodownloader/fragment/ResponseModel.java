/*
 * Gson target for instaObserver's JSON; only the top-level graphql object is mapped, then read
 * through getGraphql.
 */
package com.dranonor.videodownloader.fragment;

import com.dranonor.videodownloader.globalClass.Graphql;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ResponseModel implements Serializable {
    public Graphql getGraphql() {
        return graphql;
    }

    public void setGraphql(Graphql graphql) {
        this.graphql = graphql;
    }

    @SerializedName("graphql")
    public Graphql graphql;
}
