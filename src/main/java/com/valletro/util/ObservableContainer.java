package com.valletro.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ObservableContainer<T>
{
  private Object m_oLock = new Object();

  private T[] m_aFinalObserverSnapshot;
  private T[] m_aFullObserverSnapshot;
  // snapshot of the normal observers, excluding the final observers
  private T[] m_aObserversSnapshot;

  private boolean m_bObserverSetDirty = false;

  protected boolean m_bNotificationFailFast = false;

  private List<T> m_vLastObservers;
  private List<T> m_vObservers;

  public ObservableContainer (boolean bNotificationFailFast, int nSize)
  {
    this.m_bNotificationFailFast = bNotificationFailFast;

    if (nSize != -1)
    {
      m_vObservers = new ArrayList<T>(nSize);
    }
  }

 
  public ObservableContainer ()
  {
    this(false, -1);
  }

  /**
   * Adds an observer to the set of observers for this object, provided that it is not the same as
   * some observer already in the set. The order in which notifications will be delivered to
   * multiple observers is not specified.
   *
   * @param oObserver an observer to be added.
   */
  public void addObserver(final T oObserver)
  {
    synchronized(m_oLock)
    {
      m_vObservers = createOrAddObserverTo(m_vObservers, oObserver);
    }
  }

  /**
   * This method is used to add a final observer. In the full snapshot, final observers come after
   * all common observers.
   *
   * @param oObserver an observer to be added.
   */
  public void addFinalObserver(final T oObserver)
  {
    synchronized(m_oLock)
    {
      m_vLastObservers = createOrAddObserverTo(m_vLastObservers, oObserver);
    }
  }

  private List<T> createOrAddObserverTo (List<T> vNewObservers, T oObserver)
  {
    if (oObserver == null)
    {
      return vNewObservers;
    }

    synchronized(m_oLock)
    {
      if (vNewObservers == null)
      {
        vNewObservers = new ArrayList<T>(2);
      }

      if (!vNewObservers.contains(oObserver))
      {
        vNewObservers.add(oObserver);
        m_bObserverSetDirty |= true;
        return vNewObservers;
      }
    }

    return vNewObservers;
  }

  /**
   * Returns the number of observers of this <tt>Observable</tt> object.
   *
   * @return the number of observers of this object.
   */
  public int countObservers()
  {
    synchronized(m_oLock)
    {
      int nCount = 0;
      if (m_vObservers != null)
      {
        nCount += m_vObservers.size();
      }
      if (m_vLastObservers != null)
      {
        nCount += m_vLastObservers.size();
      }
      return nCount;
    }
  }

  /**
   * Obtains an iterator over the observers.
   *
   * @return an iterator for the observers, or <code>null</code> if there are none. The
   * {@link #m_vLastObservers} will be excluded.
   */
  public Iterator<T > iterator()
  {
    if (m_vObservers == null)
    {
      return null;
    }
    return m_vObservers.iterator();
  }

  /**
   * Deletes an observer from the set of observers of this object. Passing <CODE>null</CODE> to this
   * method will have no effect.
   *
   * @param oObserver the observer to be deleted.
   * @return <CODE>true</CODE> if the observer is really deleted, <CODE>false</CODE> otherwise.
   */
  public boolean deleteObserver(final T oObserver)
  {
    boolean result = false;
    if (oObserver == null)
    {
      return false;
    }

    if (m_vObservers == null && m_vLastObservers == null)
    {
      return false;
    }

    synchronized(m_oLock)
    {
      if (m_vObservers != null)
      {
        result = m_vObservers.remove(oObserver);
      }

      if (!result && m_vLastObservers != null)
      {
        result = m_vLastObservers.remove(oObserver);
      }

      m_bObserverSetDirty |= result;

      return result;
    }
  }


  public T getObserver (int nIndex)
  {
    return m_vObservers.get(nIndex);
  }

  /**
   * Deletes all Observers of this object, including the final observers.
   */
  public void deleteAllObserver()
  {
    if (m_vObservers != null)
    {
      m_vObservers.clear();
    }
    if (m_vLastObservers != null)
    {
      m_vLastObservers.clear();
    }


    clearSnapshots();
  }

  public T[] getSnapshots()
  {
    return buildSnapshots(FULL);
  }


  public T[] getFinalSnapshots()
  {
    return buildSnapshots(FINAL);
  }


  public T[] getNormalSnapshots()
  {
    return buildSnapshots(NORMAL);
  }




  protected T[] buildSnapshots(int nType)
  {
    synchronized(m_oLock)
    {
      switch(nType)
      {
      case FULL:
        if (m_vObservers == null && m_vLastObservers == null)
        {
          return null;
        }
        if (m_bObserverSetDirty || m_aFullObserverSnapshot == null)
        {
          m_aFullObserverSnapshot = buildSnapshots(m_vObservers, m_vLastObservers);
        }

        return m_aFullObserverSnapshot;

      case NORMAL:
        if (m_vObservers == null)
        {
          return null;
        }
        if (m_bObserverSetDirty || m_aObserversSnapshot == null)
        {
          m_aObserversSnapshot = buildSnapshots(m_vObservers);
        }

        return m_aObserversSnapshot;

      case FINAL:
        if (m_vLastObservers == null)
        {
          return null;
        }
        if (m_bObserverSetDirty || m_aFinalObserverSnapshot == null)
        {
          m_aFinalObserverSnapshot = buildSnapshots(m_vLastObservers);
        }

        return m_aFinalObserverSnapshot;

      default:
        return null;
      }
    }
  }



  protected T[] buildSnapshots(List<T>... vObservers)
  {
    int nArraySize = 0;
    for (List<T> vList : vObservers)
    {
      nArraySize += vList != null ? vList.size() : 0;
    }

    T[] aSnapshots = createSnapshotsArray(nArraySize);
    int nListLength = vObservers.length;
    int nIndexPointer = 0;
    if (nListLength > 0 && vObservers[0] != null)
    {
      aSnapshots = (T[]) vObservers[0].toArray(aSnapshots);
      nIndexPointer += vObservers[0].size();
    }

    for (int nIndex = 1; nIndex < nListLength; ++nIndex)
    {
      if (vObservers[nIndex] == null)
      {
        continue;
      }

      int nListSize = vObservers[nIndex].size();
      if (nListSize == 0)
      {
        continue;
      }

      T[] aListSnapshot = createSnapshotsArray(vObservers[nIndex].size());
      aListSnapshot = vObservers[nIndex].toArray(aListSnapshot);

      System.arraycopy(aListSnapshot, 0, aSnapshots, nIndexPointer, aListSnapshot.length);
      nIndexPointer += nListSize;
    }
    return aSnapshots;
  }


  protected void clearSnapshots()
  {
    m_aFinalObserverSnapshot = null;
    m_aFullObserverSnapshot = null;
    m_aObserversSnapshot = null;
  }


  protected abstract T[] createSnapshotsArray(int nSize);



  private static final int NORMAL = 1;
  private static final int FINAL = 2;
  private static final int FULL = 0;

}
