// Replacement for the Firebase Realtime Database server (not served here): see FirebaseDatabase.
package com.google.firebase.database;

public class Query {
    final String path;

    Query(String path) {
        this.path = path;
    }

    /**
     * Children always come in priority order (DataSnapshot.getChildren), so this is the same query.
     */
    public Query orderByPriority() {
        return this;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().removeListener(path, listener);
    }
}
