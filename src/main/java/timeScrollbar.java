import java.awt.Scrollbar;

/***************************************
** timeScrollBar - toujours horizontal
***************************************/
public class timeScrollbar extends Scrollbar
{
    // les donnees sans conversion
      long scale;  // facteur de conversion, au moins 1
      long timeWidth;
      long winInf;
      long winWidth;
   // les donnees converties pour AWT
     int timeWidth1;
     int winInf1;
     int winWidth1;
public void set(long tw, long wi, long ww)
{
  timeWidth = tw;  winInf = wi; winWidth = ww;
  // The scale keeps the visible window near 1000 scrollbar units; for example, winWidth 5000 gives
  // scale 5, winWidth1 1000 and a unit step of 25.
  scale = winWidth / 1000;
  if (scale == 0) scale = 1;
  // This caps the maximum at 100000 units so the long range fits AWT's int values.
  if (tw / scale > 100000)
    timeWidth1 = 100000; // taille arbitraire
  else
    timeWidth1 = (int)(tw / scale);
  winInf1 = (int)(wi / scale);
  winWidth1 = (int)(ww / scale);
  int mini = winWidth1 / 40;
  if (mini < 1) mini = 1;
  setMinimum(0); 
  setMaximum(timeWidth1);
  setValues(winInf1, winWidth1, 0, timeWidth1); // the thumb at the window
  setBlockIncrement(winWidth1);
  setUnitIncrement(mini);
}
// on renvoie des infos modulo leur covertion scale
public long getWinInf()
{
  int v = getValue();
  // Values come back in time units by multiplying by scale, so anything below one scale step is
  // lost.
  return v * scale;
}
public long getWinSup()
{
  int v = getValue();
  int w = getVisibleAmount();
  return scale * (v + w);
}
public long getWinWidth()
{
  int w = getVisibleAmount();
  return w * scale;
}
public timeScrollbar(long timeWidth, long winInf, long winWidth)
{
    super(Scrollbar.HORIZONTAL);
    scale = (int) winWidth / 1000000;
    set(timeWidth, winInf, winWidth);
}

}
