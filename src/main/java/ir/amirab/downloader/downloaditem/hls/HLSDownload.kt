/*
 * Declares the credentials and the stored record of a download that serializes under the tag
 * "hls". The item holds its credentials plus the mutable name, folder, status and progress fields
 * that IDownloadItem requires.
 */
package ir.amirab.downloader.downloaditem.hls

import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.IDownloadCredentials
import ir.amirab.downloader.downloaditem.IDownloadItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

interface IHLSCredentials : IDownloadCredentials

@Serializable
@SerialName("hls")
data class HLSDownloadCredentials(
    override val link: String,
    override val referer: String? = null,
) : IHLSCredentials

/**
 * A contentLength of -1 means the size isn't known yet. dateAdded is read from the clock whenever
 * an object is built without it, including on decode when the field is absent.
 */
@Serializable
@SerialName("hls")
data class HLSDownloadItem(
    override val id: Long,
    override val credentials: HLSDownloadCredentials,
    override var name: String,
    override var folder: String,
    override var status: DownloadStatus = DownloadStatus.Added,
    override var contentLength: Long = -1,
    override var downloaded: Long = 0,
    override var speedLimit: Long = 0,
    override var threadCount: Int? = null,
    override val dateAdded: Long = System.currentTimeMillis(),
) : IDownloadItem
