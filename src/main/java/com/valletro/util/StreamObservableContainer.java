/*
 * Sends stream events to the IStreamObserver instances registered in the inherited
 * ObservableContainer: start, data updates, end of stream and I/O errors. Each public notify
 * method takes the full snapshot, normal observers followed by final ones, and returns early when
 * none are registered. The package-private helpers walk that snapshot from a start index. When an
 * observer throws, the remaining observers are reached by a recursive call from the next index,
 * unless fail-fast was chosen at construction.
 */
package com.valletro.util;

import com.valletro.io.IStreamObserver;

import java.io.IOException;

/**
 * This container provide easy way to handle the event notification between
 * a stream and any IStreamObserver<br>
 * 
 */
public class StreamObservableContainer extends ObservableContainer<IStreamObserver>
{
  public StreamObservableContainer(boolean bNotificationFailFast, int nSize)
  {
    super(bNotificationFailFast, nSize);
  }

  @Override
  protected IStreamObserver[] createSnapshotsArray(int nSize)
  {
    // Gives the parent a typed array to fill when it builds observer snapshots.
    return new IStreamObserver[nSize];
  }

  /**
   * Make a snapshot of subscribers, then iterate through the snapshot and do the notification.
   */
  public void notifyObserversStartStreaming()
  {
    IStreamObserver[] aSnapshots = super.getSnapshots();

    if (aSnapshots == null)
    {
      return;
    }

    // The fail-fast flag becomes bFullStop; when it is true, delivery stops at the first observer
    // that throws.
    notifyObserversStart(aSnapshots, 0, aSnapshots.length, m_bNotificationFailFast);
  }

  void notifyObserversStart(IStreamObserver[] aSnapshots,
          int nStartPos,
          int nLastPos,
          boolean bFullStop)
  {
    // nIndex is declared outside the loop so that the catch block knows which observer failed.
    int nIndex = nStartPos;
    try
    {
      for (; nIndex < nLastPos; ++nIndex)
      {
        aSnapshots[nIndex].start();
      }
    }
    catch (Exception ex)
    {
      // continue with the observers after the failing one
      if (!bFullStop)
      {
        // Example: with 4 observers, if index 1 throws, this resumes at index 2 and runs up to 4.
        // Each further failure adds one recursion level.
        notifyObserversStart(aSnapshots, nIndex + 1, nLastPos, bFullStop);
      }
    }
  }

  public void notifyObserversUpdate(byte[] aData, int nOffset, int nLength)
  {
    IStreamObserver[] aSnapshots = super.getSnapshots();
    if (aSnapshots == null)
    {
      return;
    }

    // Every observer receives the same aData, nOffset and nLength.
    notifyObserverUpdate(aSnapshots, 0, aSnapshots.length, aData, nOffset, nLength, m_bNotificationFailFast);
  }

  void notifyObserverUpdate(IStreamObserver[] aSnapshots,
          int nStart,
          int nLast,
          byte[] aData,
          int nOffset,
          int nLength,
          boolean bFullStop)
  {
    int nIndex = nStart;
    try
    {
      for (; nIndex < nLast; ++nIndex)
      {
        aSnapshots[nIndex].update(aData, nOffset, nLength);
      }
    }
    catch (Exception ex)
    {
      if (!bFullStop)
      {
        notifyObserverUpdate(aSnapshots, nIndex + 1, nLast, aData, nOffset, nLength, bFullStop);
      }
    }
  }

  public void notifyObseversHitEOF()
  {
    IStreamObserver[] aSnapshots = super.getSnapshots();
    if (aSnapshots == null)
    {
      return;
    }

    notifyObserverHitEOF(aSnapshots, 0, aSnapshots.length, m_bNotificationFailFast);
  }

  void notifyObserverHitEOF(IStreamObserver[] aSnapshots, int nStart, int nEnd, boolean bFullStop)
  {
    int nIndex = nStart;
    try
    {
      for (; nIndex < nEnd; ++nIndex)
      {
        aSnapshots[nIndex].reachEOF();
      }
    }
    catch (Exception ex)
    {
      if (!bFullStop)
      {
        notifyObserverHitEOF(aSnapshots, nIndex + 1, nEnd, bFullStop);
      }
    }
  }

  public void notifyObserversThrowException(IOException ex)
  {
    IStreamObserver[] aSnapshots = super.getSnapshots();
    if (aSnapshots == null)
    {
      return;
    }

    notifyObserversThrowException(aSnapshots, 0, aSnapshots.length, ex, m_bNotificationFailFast);
  }

  void notifyObserversThrowException(IStreamObserver[] aSnapshots,
          int nStart,
          int nEnd,
          IOException ex,
          boolean bFullStop)
  {
    int nIndex = nStart;
    try
    {
      for (; nIndex < nEnd; ++nIndex)
      {
        aSnapshots[nIndex].throwException(ex);
      }
    }
    catch (Exception exInner)
    {
      if (!bFullStop)
      {
        // The original IOException ex is passed on, not the exception the failing observer threw.
        this.notifyObserversThrowException(aSnapshots, nIndex + 1, nEnd, ex, bFullStop);
      }
    }
  }
}
