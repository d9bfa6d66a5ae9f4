/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry: only the members this app calls, drawn with plain Android views and Canvas. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title that reports the bounds of its content (text), relative to its parent. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
