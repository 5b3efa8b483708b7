// Small working stand-in for the Fetch2 download library (not served by any registry here);
// own code written from the app's calls, with only the members the app uses.
package com.tonyodev.fetch2;

public class Request {
    private final String url;
    private final String file;
    private int groupId;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public int getId() {
        return url.hashCode() * 31 + file.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "Request(url=" + url + ", file=" + file + ", group=" + groupId + ")";
    }
}
