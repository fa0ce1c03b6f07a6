package com.meltatia.org.apache.http.util;

@Deprecated
public final class a_2
{
  // backing characters
  private char[] a = null;
  // number of characters in use
  private int b = 0;

  public char a(int index)
  {
    return this.a[index];
  }

  public int b()
  {
    return this.b;
  }

  // index of ch within [beginIndex, endIndex), or -1
  public int a(int ch, int beginIndex, int endIndex)
  {
    int i = beginIndex;
    if (i < 0) {
      i = 0;
    }
    int j = endIndex;
    if (j > this.b) {
      j = this.b;
    }
    if (i > j) {
      return -1;
    }
    for (int k = i; k < j; k++)
      if (this.a[k] == ch)
        return k;
    return -1;
  }

  // substring with leading and trailing whitespace removed
  public String b(int beginIndex, int endIndex)
  {
    if (beginIndex < 0)
      throw new IndexOutOfBoundsException();
    if (endIndex > this.b)
      throw new IndexOutOfBoundsException();
    if (beginIndex > endIndex) {
      throw new IndexOutOfBoundsException();
    }
    int i = beginIndex;
    while ((i < endIndex) && (com.meltatia.org.apache.http.protocol.a_2.a(this.a[i])))
      i++;
    int j;
    for (j = endIndex; (j > i) && (com.meltatia.org.apache.http.protocol.a_2.a(this.a[(j - 1)])); j--)
;
    return new String(this.a, i, j - i);
  }

  public String a(int beginIndex, int endIndex)
  {
    if (beginIndex < 0)
      throw new IndexOutOfBoundsException();
    if (endIndex > this.b)
      throw new IndexOutOfBoundsException();
    if (beginIndex > endIndex) {
      throw new IndexOutOfBoundsException();
    }
    return new String(this.a, beginIndex, endIndex - beginIndex);
  }

  // makes room for at least count more characters
  public void b(int count)
  {
    int i = this.a.length - this.b;
    if (count > i)
      c(this.b + count);
  }

  public void a()
  {
    this.b = 0;
  }

  public void a(char ch)
  {
    int i = this.b + 1;
    if (i > this.a.length)
      c(i);
    this.a[this.b] = ch;
    this.b = i;
  }

  public void a(String value)
  {
    String str = value;
    if (str == null) {
      str = "null";
    }
    int i = str.length();
    int j = this.b + i;
    if (j > this.a.length)
      c(j);
    str.getChars(0, i, this.a, this.b);
    this.b = j;
  }

  public a_2(int capacity)
  {
    if (capacity < 0) {
      throw new IllegalArgumentException("Buffer capacity may not be negative");
    }
    this.a = new char[capacity];
  }

  private void c(int newLength)
  {
    char[] arrayOfChar = new char[Math.max(this.a.length << 1, newLength)];
    System.arraycopy(this.a, 0, arrayOfChar, 0, this.b);
    this.a = arrayOfChar;
  }

  public int d(int ch)
  {
    return a(ch, 0, this.b);
  }

  public String toString()
  {
    return new String(this.a, 0, this.b);
  }
}
