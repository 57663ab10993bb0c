package com.activity.Fragment;

/** The connections tab: with notesEnable=my_connection it lists the user's connections. */
public class ChatTab extends MyConnections {
}
