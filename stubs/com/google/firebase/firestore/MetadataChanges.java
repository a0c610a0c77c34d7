/*
 * Part of the Firestore stand-in (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

/**
 * Firestore also has INCLUDE; only EXCLUDE exists here.
 */
public enum MetadataChanges { EXCLUDE }
