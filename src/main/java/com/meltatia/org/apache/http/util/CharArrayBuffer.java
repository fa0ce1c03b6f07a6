/*
 * A growable character array for building and scanning text. append grows the array through expand
 * when it is full. len marks the filled part, which substring, indexOf and toString respect.
 * substringTrimmed uses HTTP.isWhitespace to strip both ends.
 */
package com.meltatia.org.apache.http.util;

@Deprecated
public final class CharArrayBuffer
{
  // backing characters
  private char[] buffer = null;
  // number of characters in use
  private int len = 0;

  public char charAt(int index)
  {
    return this.buffer[index];
  }

  public int length()
  {
    return this.len;
  }

  // index of ch within [beginIndex, endIndex), or -1
  public int indexOf(int ch, int beginIndex, int endIndex)
  {
    // Out-of-range bounds are clamped rather than rejected, so indexOf('a', -3, 99) on 5
    // characters scans indexes 0 to 4.
    int i = beginIndex;
    if (i < 0) {
      i = 0;
    }
    int j = endIndex;
    if (j > this.len) {
      j = this.len;
    }
    if (i > j) {
      return -1;
    }
    for (int k = i; k < j; k++)
      if (this.buffer[k] == ch)
        return k;
    return -1;
  }

  // substring with leading and trailing whitespace removed
  public String substringTrimmed(int beginIndex, int endIndex)
  {
    if (beginIndex < 0)
      throw new IndexOutOfBoundsException();
    if (endIndex > this.len)
      throw new IndexOutOfBoundsException();
    if (beginIndex > endIndex) {
      throw new IndexOutOfBoundsException();
    }
    int i = beginIndex;
    // Both ends move inward over whitespace; an all-whitespace range ends with i == j and gives an
    // empty string.
    while ((i < endIndex) && (com.meltatia.org.apache.http.protocol.HTTP.isWhitespace(this.buffer[i])))
      i++;
    int j;
    for (j = endIndex; (j > i) && (com.meltatia.org.apache.http.protocol.HTTP.isWhitespace(this.buffer[(j - 1)])); j--)
;
    return new String(this.buffer, i, j - i);
  }

  public String substring(int beginIndex, int endIndex)
  {
    if (beginIndex < 0)
      throw new IndexOutOfBoundsException();
    if (endIndex > this.len)
      throw new IndexOutOfBoundsException();
    if (beginIndex > endIndex) {
      throw new IndexOutOfBoundsException();
    }
    return new String(this.buffer, beginIndex, endIndex - beginIndex);
  }

  // makes room for at least count more characters
  public void ensureCapacity(int count)
  {
    // count is extra room beyond len, not a total size.
    int free = this.buffer.length - this.len;
    if (count > free)
      expand(this.len + count);
  }

  public void clear()
  {
    // Keeps the array, so the next appends reuse it.
    this.len = 0;
  }

  public void append(char ch)
  {
    int newLen = this.len + 1;
    if (newLen > this.buffer.length)
      expand(newLen);
    this.buffer[this.len] = ch;
    this.len = newLen;
  }

  public void append(String value)
  {
    String str = value;
    // A null value appends the four letters null.
    if (str == null) {
      str = "null";
    }
    int strLen = str.length();
    int newLen = this.len + strLen;
    if (newLen > this.buffer.length)
      expand(newLen);
    str.getChars(0, strLen, this.buffer, this.len);
    this.len = newLen;
  }

  public CharArrayBuffer(int capacity)
  {
    if (capacity < 0) {
      throw new IllegalArgumentException("Buffer capacity may not be negative");
    }
    this.buffer = new char[capacity];
  }

  private void expand(int newLength)
  {
    // Grows to double the array or to the needed size, whichever is larger: a 16-character array
    // needing 40 goes to 40, and needing 20 goes to 32.
    char[] newBuffer = new char[Math.max(this.buffer.length << 1, newLength)];
    System.arraycopy(this.buffer, 0, newBuffer, 0, this.len);
    this.buffer = newBuffer;
  }

  public int indexOf(int ch)
  {
    return indexOf(ch, 0, this.len);
  }

  public String toString()
  {
    return new String(this.buffer, 0, this.len);
  }
}
