/*
 * Declares an empty public class in the movie reward package, with no members.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunAdNetwork {
}
