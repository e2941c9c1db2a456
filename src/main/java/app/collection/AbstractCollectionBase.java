package app.collection;

import app.markers.MappedMarker;
import java.util.Collection;

/**
 * 数据集合操作的抽象类
 */
public abstract class AbstractCollectionBase implements Collection, MappedMarker {

}
