package com.model;

import java.util.List;

/** The answer of v1/user/bookmarks: the user's bookmarks of one event, by kind (Gson). */
public class ResMyFavrourite {
    public Data data;

    public static class Data {
        public List<AgendaFav> agenda;
        public List<ExhibitorsFav> exhibitors;
        public List<SpeakersFav> speakers;

        public static class AgendaFav {
            public String title;
        }

        public static class ExhibitorsFav {
            public String name;
        }

        public static class SpeakersFav {
            public String name;
        }
    }
}
