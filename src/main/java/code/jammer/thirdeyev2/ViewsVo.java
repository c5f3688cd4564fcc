package code.jammer.thirdeyev2;

/**
 * One entry of MainActivity's list of added overlays.
 */
public class ViewsVo {
}
