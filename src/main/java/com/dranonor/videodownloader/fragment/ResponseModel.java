package com.dranonor.videodownloader.fragment;

import com.dranonor.videodownloader.globalClass.Graphql;

import java.io.Serializable;

import k.e.e.b0.b;

/**
 * Gson target for the Instagram "?__a=1" reply. Only the "graphql" object is mapped.
 */
public class ResponseModel implements Serializable {
    public Graphql getGraphql() {
        return graphql;
    }

    public void setGraphql(Graphql graphql) {
        this.graphql = graphql;
    }

    /**
     * The JSON key is pinned by the annotation, so renaming the field does not change what is
     * parsed.
     */
    @b("graphql")
    public Graphql graphql;
}
