/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * a version of dot-separated numbers, such as 12.2.0.1.10.
 */
package oracle.sysman.oii.oiii;

import java.util.Arrays;

public class OiiiVersion
{
  private final String verString;
  private final int[] numbers;

  public OiiiVersion(String verString)
  {
    this.verString = verString;
    String[] parts = verString.trim().split("\\.");
    int length = parts.length;
    // trailing zeros do not change a version: 19.0 is 19.0.0.0.0
    while (length > 1 && Integer.parseInt(parts[length - 1]) == 0)
    {
      length--;
    }
    numbers = new int[length];
    for (int i = 0; i < length; i++)
    {
      numbers[i] = Integer.parseInt(parts[i]);
    }
  }

  public String getVerString()
  {
    return verString;
  }

  public boolean laterThan(OiiiVersion other)
  {
    return Arrays.compare(numbers, other.numbers) > 0;
  }

  @Override
  public boolean equals(Object other)
  {
    return other instanceof OiiiVersion && Arrays.equals(numbers, ((OiiiVersion) other).numbers);
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode(numbers);
  }

  @Override
  public String toString()
  {
    return verString;
  }
}
