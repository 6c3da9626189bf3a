/*
 * A plain record of one queued touch: its type (1 down, 2 move, 3 up), position, finger slot and
 * pointer count.
 */
package com.melnovex;

public class MotionEventEx
{
  public float x;
  public float y;
  public int index;
  public int event;
  public int count;
  
  public MotionEventEx(int type, float x_pos, float y_pos, int a_index, int p_count)
  {
    this.event = type;
    this.x = x_pos;
    this.y = y_pos;
    this.index = a_index;
    this.count = p_count;
  }
}
