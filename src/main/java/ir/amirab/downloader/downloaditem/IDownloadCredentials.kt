package ir.amirab.downloader.downloaditem

/** Where a download comes from: its link and the page that it was found on. */
interface IDownloadCredentials {
    val link: String
    val referer: String?
}
