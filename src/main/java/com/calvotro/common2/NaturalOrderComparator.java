/*
 * Orders values so that embedded numbers compare by value. Each side's text is split into runs of
 * non-digits and runs of digits. When the two token sequences alternate alike, tokens are compared
 * pairwise, text with String.compareTo and numbers numerically. When the kinds differ at some
 * shared position, a plain string comparison decides instead.
 */
package com.calvotro.common2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NaturalOrderComparator<T> implements Comparator<T> {
  @Override
  public int compare(T po1, T po2) {
    // Subclasses supply the text through getStringRepresentation; a null there falls back to
    // toString.
    String s1 = getStringRepresentation(po1);
    if (s1 == null) {
      s1 = po1.toString();
    }
    String s2 = getStringRepresentation(po2);
    if (s2 == null) {
      s2 = po2.toString();
    }
    List<Token> t1s = Token.tokenize(s1);
    List<Token> t2s = Token.tokenize(s2);
    if (Token.isMatches(t1s, t2s)) {
      // Example: "file2" vs "file10" tokenizes to [file, 2] and [file, 10]. The words tie and 2 <
      // 10 gives -1, whereas plain compareTo would put "file10" first. If every shared token ties,
      // the side with fewer tokens sorts first.
      for (int i = 0; i < t1s.size() || i < t2s.size(); i++) {
        if (i >= t1s.size()) {
          return -1;
        }
        if (i >= t2s.size()) {
          return 1;
        }
        Token t1 = t1s.get(i);
        Token t2 = t2s.get(i);
        if (t1.isString()) {
          final int comp = t1.string.compareTo(t2.string);
          if (comp != 0) {
            return comp;
          }
        } else {
          if (t1.integer < t2.integer) {
            return -1;
          }
          if (t1.integer > t2.integer) {
            return 1;
          }
        }
      }
      return 0;
    } else {
      // Example: "a1" vs "1a" has a text token facing a number at position 0, so ordinary
      // lexicographic order decides.
      return s1.compareTo(s2);
    }
  }

  protected String getStringRepresentation(T t) {
    return null;
  }

  private static class Token {
    /**
     * Whitespace belongs to neither group and is dropped, so "a 1" and "a1" give the same tokens
     * and compare as 0.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("([^0-9\\s]+)|([0-9&&[^\\s]]+)");
    Integer integer;
    String string;

    Token(String s) {
      if (s == null) {
        s = "";
      }
      try {
        // Leading zeros vanish ("007" becomes 7, so "a007" and "a7" tie), and a digit run beyond
        // int range fails to parse and becomes a text token.
        integer = Integer.parseInt(s);
        string = null;
      } catch (NumberFormatException nfe) {
        string = s;
        integer = null;
      }
    }

    boolean isString() {
      return string != null;
    }

    public static boolean isMatches(List<Token> t1s, List<Token> t2s) {
      // Only positions both lists share are checked; extra trailing tokens on either side never
      // count as a mismatch.
      for (int i = 0; i < t1s.size() || i < t2s.size(); i++) {
        if (i >= t1s.size()) {
          return true;
        }
        if (i >= t2s.size()) {
          return true;
        }
        Token t1 = t1s.get(i);
        Token t2 = t2s.get(i);
        if (t1.isString() != t2.isString()) {
          return false;
        }
      }
      return true;
    }

    static List<Token> tokenize(String string) {
      final List<Token> tokens;
      if (string.length() == 0) {
        //down the road we assume there will not be
        //any empty token lists
        tokens = Collections.singletonList(new Token(""));
      } else {
        tokens = new ArrayList<Token>();
        final Matcher m = TOKEN_PATTERN.matcher(string);
        while (m.find()) {
          Token t = new Token(m.group(0));
          tokens.add(t);
        }
      }
      return tokens;
    }
  }
}
