/*
 * Holds the app's custom permission names as string constants, so code can refer to them.
 */
package pl.wm.domwarmiski.przewodnikpowarmii;

public final class Manifest {
  public final static class permission {
    public final static String C2D_MESSAGE="pl.wm.domwarmiski.przewodnikpowarmii.permission.C2D_MESSAGE";
    public final static String MAPS_RECEIVE="pl.wm.domwarmiski.przewodnikpowarmii.permission.MAPS_RECEIVE";
  }
}
