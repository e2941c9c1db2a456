// Run by YoutubeLayer on each embedded video page: the layer starts and pauses the page's video
// through play() and pause() (javascript:play() after the page loads, javascript:pause() while
// the car drives).
function play() {
    var video = document.querySelector('video');
    if (video) video.play();
}

function pause() {
    var video = document.querySelector('video');
    if (video) video.pause();
}
