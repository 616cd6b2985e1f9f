/*
 * Holds a 4x4 matrix of doubles, builds rotation matrices about a single coordinate axis and
 * multiplies matrices together. New matrices start zeroed. rotationMatrix fills in an identity and
 * then overwrites the 2x2 block belonging to the two axes other than the rotation axis.
 */
package net.weldenix.moonclockwallpaper;

public class Matrix4
{
  double[][] values;

  public Matrix4()
  {
    values = new double[4][4];
  }

  private static double sign(double value)
  {
    if (value < 0) return -1.0;
    if (value > 0) return  1.0;
    return 0.0;
  }

  public static Matrix4 rotationMatrix(int axisIndex, double angle)
  {
    Matrix4 result = new Matrix4();
    // Restrict angle between 0 and 360 degrees.
    while (angle < 0) angle += 360.0;
    while (angle > 360.0) angle -= 360.0;
    // a and b are the two other axes in cyclic order: axis 0 gives a = 1 and b = 2, and axis 2
    // gives a = 0 and b = 1.
    int a = (axisIndex + 1) % 3;
    int b = (a + 1) % 3;
    double cosangle = Math.cos(Math.toRadians(angle));
    // The sine is rebuilt from the cosine and given the sign of the true sine. For example, -90
    // becomes 270, the cosine is about 0 and sinangle is -1.
    double sinangle = Math.sqrt(1.0 - cosangle * cosangle) * sign(Math.sin(Math.toRadians(angle)));
    // Set default values of matrix.
    result.values[0][0] = 1; // x scale.
    result.values[1][0] = 0;
    result.values[2][0] = 0;
    result.values[3][0] = 0;
    result.values[0][1] = 0;
    result.values[1][1] = 1; // y scale.
    result.values[2][1] = 0;
    result.values[3][1] = 0;
    result.values[0][2] = 0;
    result.values[1][2] = 0;
    result.values[2][2] = 1; // z scale.
    result.values[3][2] = 0;
    result.values[0][3] = 0;
    result.values[1][3] = 0;
    result.values[2][3] = 0;
    result.values[3][3] = 1;
    // Adjust values to perform a rotation on the desired axis.
    result.values[a][a] = cosangle;
    result.values[b][a] = sinangle;
    result.values[a][b] = -sinangle;
    result.values[b][b] = cosangle;
    return result;
  }

  public static Matrix4 multiply(Matrix4 a, Matrix4 b)
  {
    Matrix4 returnMatrix = new Matrix4();
    for (int x = 0; x < 4; x++)
    {
      for (int y = 0; y < 4; y++)
      {
        double numberArray[] = new double[4];
        for (int z = 0; z < 4; z++)
        {
          // The first index is the row, so entry [x][y] is row x of a times column y of b, and
          // swapping the arguments generally gives a different result.
          numberArray[z] = a.values[x][z] * b.values[z][y];
        }
        double number = numberArray[0] + numberArray[1] + numberArray[2] + numberArray[3];
        returnMatrix.values[x][y] = number;
      }
    }
    return returnMatrix;
  }

}
