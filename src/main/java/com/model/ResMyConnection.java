package com.model;

import java.util.List;

/** The answer of v2/get for a user: connections, private notes and linked social ids (Gson). */
public class ResMyConnection {
    public Data data;

    public static class Data {
        public Connections connections;
        public List<Note> privateNotesUser;
        public BasicInfo basic_info;
    }

    public static class Connections {
        public Friends friends;
    }

    public static class Friends {
        public List<Friend> detail;
    }

    public static class Friend {
        public String name;
    }

    /** A private note that the user keeps about another person. */
    public static class Note {
        public String name;
        public String note;
    }

    public static class BasicInfo {
        public String facebookid;
        public String linkedinid;
    }
}
